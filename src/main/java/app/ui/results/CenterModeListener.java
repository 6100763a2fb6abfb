package app.ui.results;

public class CenterModeListener {
}
