package app.ui.results;

public class BottomSlotListener {
}
