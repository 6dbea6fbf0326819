/*
 * Stores the module switches in one shared instance.
 */
package com.example.micromunnem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Which modules the signed-in company has switched on, as the sign-in reply lists them
 * ({"module": name, "status": "active"|"inactive"}). Login fills it; Hamburger_Second reads it.
 */
public class AppData {

    /**
     * Created once, when the class loads. Every caller reads and writes this same list.
     */
    private static final AppData instance = new AppData();
    private final List<ModuleModel> modules = new ArrayList<>();

    public static AppData getInstance() {
        return instance;
    }

    /**
     * The list is cleared first, so a later call replaces the modules instead of adding to them.
     * If a row lacks "module" or "status", the exception stops the loop and leaves only the rows
     * read so far.
     */
    public void setModules(JSONArray array) throws JSONException {
        modules.clear();
        for (int i = 0; i < array.length(); i++) {
            modules.add(new ModuleModel(array.getJSONObject(i).getString("module"), array.getJSONObject(i).getString("status")));
        }
    }

    /**
     * The first entry with a matching name decides the result. A module that is not listed counts
     * as inactive.
     */
    public boolean isModuleActive(String module) {
        for (ModuleModel model : modules) {
            if (model.getModule().equals(module)) {
                return model.getStatus().equals("active");
            }
        }
        return false;
    }
}
