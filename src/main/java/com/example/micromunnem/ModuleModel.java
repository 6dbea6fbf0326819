/*
 * Holds a module name and its status string, both set once in the constructor and read through
 * getters.
 */
package com.example.micromunnem;

/**
 * Data Model for Module Status
 */
public class ModuleModel {
    private String module;
    private String status;

    public ModuleModel(String module, String status) {
        this.module = module;
        this.status = status;
    }

    public String getModule() {
        return module;
    }

    public String getStatus() {
        return status;
    }
}
