package app.ui.results;

public class HomeButtonListener {
}
