/*
 * Declares an empty interface in the activity package; it has no members.
 */
package com.pellevel.activity;

public interface ActivityInterface {
}
