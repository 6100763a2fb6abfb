package app.ui.results;

public class OkButtonListener {
}
