package app.ui.results;

public class NoticeDialog {
}
