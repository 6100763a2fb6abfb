package app.ui.results;

public class NextLevelListener {
}
