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
		Message m = null;
		if (v == controller.firstButton && controller.firstButtonMessage != null) {
			m = Message.obtain(controller.firstButtonMessage);
		} else if (v == controller.secondButton && controller.secondButtonMessage != null) {
			m = Message.obtain(controller.secondButtonMessage);
		} else if (v == controller.thirdButton && controller.thirdButtonMessage != null) {
			m = Message.obtain(controller.thirdButtonMessage);
		} else if (v == controller.fourthButton && controller.fourthButtonMessage != null) {
			m = Message.obtain(controller.fourthButtonMessage);
		}
		if (m != null) {
			m.sendToTarget();
		}
		// the first button leaves the dialog open unless autoDismiss is set
        if (controller.autoDismiss || v != controller.firstButton) {
            controller.handler.obtainMessage(DialogController.MSG_DISMISS,
                    controller.dialog).sendToTarget();
        }
	}
	
}
