package base;

import android.app.Application;

/**
 * The application base that SmartApplication extends.
 */
public class BaseApplication extends Application {
}
