package cc.xwg.show.ui.friend;

/**
 * Reads the phone contacts off the main thread, then posts message 1 so the UI updates on the
 * handler.
 */
class LocalAddressLoader implements Runnable {

    final LocalAddress localAddress;

    LocalAddressLoader(LocalAddress localAddress) {
        super();
        this.localAddress = localAddress;
    }

    @Override
    public void run() {
        localAddress.phoneContacts = localAddress.readPhoneContacts();
        localAddress.handler.sendEmptyMessage(1);
    }
}
