package app.sync;

/**
 * The view of a dialog model: update() shows the model's current state.
 */
public interface WizardView {
    void update();
}
