package app.ui.results;

public class AboutButtonListener {
}
