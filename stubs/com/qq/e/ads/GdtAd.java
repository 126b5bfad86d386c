// Stand-in for what the GDT ad SDK's ads share: a price and the bidding results sent back.
package com.qq.e.ads;

public abstract class GdtAd {
    /** The price, in fen per thousand, that new stand-in ads carry. */
    public static volatile int defaultEcpm = 0;
    public int ecpm = defaultEcpm;
    /** The price of the last win notice, -1 before one. */
    public int winPrice = -1;
    /** The reason of the last loss notice, -1 before one. */
    public int lossReason = -1;

    public int getECPM() {
        return ecpm;
    }

    public void sendWinNotification(int price) {
        winPrice = price;
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        lossReason = reason;
    }
}
