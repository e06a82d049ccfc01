// Stand-in for the rating-dialog library com.suddenh4x.ratingdialog (AppRating): no package
// registry here serves it, so this file provides only what the app calls.
package com.suddenh4x.ratingdialog.preferences;

/**
 * The lowest star rating counted as a good rating.
 */
public enum RatingThreshold {
    FOUR
}
