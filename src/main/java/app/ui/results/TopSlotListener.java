package app.ui.results;

public class TopSlotListener {
}
