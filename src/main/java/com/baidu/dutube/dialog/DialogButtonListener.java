/*
 * Handles clicks on up to four dialog buttons held by a DialogController. The handler reads the
 * controller's fields at click time, so buttons and messages set after construction still apply. A
 * clicked button with a stored Message gets a copy of it sent to its target. A close is then
 * posted to the controller's handler.
 */
package com.baidu.dutube.dialog;

import android.os.Message;
import android.view.View;

class DialogButtonListener implements View.OnClickListener {
	final DialogController controller;

	DialogButtonListener(DialogController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		Message message = null;
		if (v == controller.firstButton && controller.firstButtonMessage != null) {
			// The stored message is copied because sendToTarget hands the sent instance to its
			// handler; the template then stays reusable for later clicks.
			message = Message.obtain(controller.firstButtonMessage);
		} else if (v == controller.secondButton && controller.secondButtonMessage != null) {
			message = Message.obtain(controller.secondButtonMessage);
		} else if (v == controller.thirdButton && controller.thirdButtonMessage != null) {
			message = Message.obtain(controller.thirdButtonMessage);
		} else if (v == controller.fourthButton && controller.fourthButtonMessage != null) {
			message = Message.obtain(controller.fourthButtonMessage);
		}
		if (message != null) {
			message.sendToTarget();
		}
		// the first button leaves the dialog open unless autoDismiss is set
        if (controller.autoDismiss || v != controller.firstButton) {
            // The close goes through the handler as a message.
            controller.handler.obtainMessage(DialogController.MSG_DISMISS,
                    controller.dialog).sendToTarget();
        }
	}
	
}
