package com.tortalio.kiosk.ui.activity;

/**
 * Setup hooks for an activity, split by purpose. The implementing class decides the call order.
 * isValidActivity returning false means the activity should finish.
 */
interface InterfaceActivity {

    /**
     * read & check data from intent. Finish if it's invalid
     */
    void readIntent();

    /**
     * Init some helper for Activity. Eg: Permission helper
     */
    void init();

    /**
     * load basic data from storage. eg: SharePreference, API
     */
    void loadFromStorage();

    /**
     * init view
     */
    void findView();

    /**
     * config data from storage & set default data for views
     */
    void configData();

    /**
     * config view like layout visibility, listener
     */
    void configView();

    /**
     * set listener for views
     */
    void setListener();

    /**
     * processor for Activity. Eg: Parse result from AsyncTask, API, ...
     */
    void processor();

    void updateUI();

    /**
     *
     * @return trường hợp không thỏa điều kiện thì finish activity
     */
    boolean isValidActivity();

}
