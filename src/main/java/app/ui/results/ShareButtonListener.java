package app.ui.results;

public class ShareButtonListener {
}
