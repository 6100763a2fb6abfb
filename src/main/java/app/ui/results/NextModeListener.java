package app.ui.results;

public class NextModeListener {
}
