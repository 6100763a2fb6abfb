package app.ui.results;

public class PrevLevelListener {
}
