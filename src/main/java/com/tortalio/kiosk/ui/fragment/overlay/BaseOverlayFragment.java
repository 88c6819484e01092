/*
 * Abstract base for overlay fragments; it adds nothing to the action-handling fragment it extends.
 */
package com.tortalio.kiosk.ui.fragment.overlay;

import com.tortalio.kiosk.ui.fragment.BaseHandleActionFragment;

public abstract class BaseOverlayFragment extends BaseHandleActionFragment {
}
