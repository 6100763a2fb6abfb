package app.ui.results;

public class MiddleSlotListener {
}
