package app.ui.results;

public class RetryButtonListener {
}
