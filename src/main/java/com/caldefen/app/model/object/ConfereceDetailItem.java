/*
 * Adds nothing to BaseObject, so it carries only what BaseObject declares.
 */
package com.caldefen.app.model.object;

import com.caldefen.app.model.BaseObject;

public class ConfereceDetailItem extends BaseObject {
}
