package base.core.app.business;

import com.jalrolix.mocha.app.ApplicationController;

public class ConfigManager {
}
