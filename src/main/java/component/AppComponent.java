package component;

import com.privedex.SmartApplication;

/**
 * The app's injection component.
 */
public interface AppComponent {
    /**
     * Fills the application's injected fields from this component's providers.
     */
    void inject(SmartApplication application);
}
