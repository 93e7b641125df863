/*
 * Callback contract for two events: a UI refresh and a language change.
 */
package com.lorrarix.smartadapter.ui;

public interface UiRefreshListener {
    void onUiRefreshed();

    void onLanguageChanged();
}
