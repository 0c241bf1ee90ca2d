/*
 * Stand-in for the TuSDK image editor's tools (org.lasque.tusdk.modules.components.edit
 * .TuEditActionType), as far as the app names them.
 */
package org.lasque.tusdk.modules.components.edit;

public enum TuEditActionType {
    TypeSticker
}
