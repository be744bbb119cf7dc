package app.landadex.manager.ui.model.navigation;

/**
 * Marker interface for complex navigation parameters.
 */
public interface ComplexParameter {
}
