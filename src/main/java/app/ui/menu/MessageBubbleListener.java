package app.ui.menu;

public class MessageBubbleListener {
}
