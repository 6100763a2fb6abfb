package app.ui.results;

public class PrevModeListener {
}
