// Stand-in for the Places SDK's AutocompleteActivityMode (not served here).
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { FULLSCREEN }
