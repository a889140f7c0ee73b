/*
 * Declares no constants, so implementing or referencing it adds nothing.
 */
package com.quavodor.parent.application.constants;

public interface IntentConstant {
}
