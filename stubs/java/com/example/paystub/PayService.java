// Stand-in for the payment service (not rebuilt here): every payment answers unpaid (null); only a
// test's own answerPaidForTest(orderNo) makes the next payment answer paid with that order number.
package com.example.paystub;

public class PayService {
    private static String paidOrderNo;

    public static void answerPaidForTest(String orderNo) {
        paidOrderNo = orderNo;
    }

    // The order number of the paid order, or null when unpaid.
    public static String pay(String productId, String cid) {
        String orderNo = paidOrderNo;
        paidOrderNo = null;
        return orderNo;
    }
}
