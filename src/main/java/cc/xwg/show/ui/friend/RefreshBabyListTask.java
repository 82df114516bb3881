/*
 * Runnable that re-reads the phone contacts through readPhoneContacts and then posts message 2,
 * which makes the handler call updateView.
 */
package cc.xwg.show.ui.friend;

class RefreshBabyListTask implements Runnable {
    final ContactsBabyList activity;

    RefreshBabyListTask(ContactsBabyList contactsBabyList) {
        activity = contactsBabyList;
    }

    @Override
    public void run() {
        activity.readPhoneContacts();
        activity.handler.sendEmptyMessage(2);
    }
}
