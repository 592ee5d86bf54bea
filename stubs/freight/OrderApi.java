// Part of the freight server replacement (see FreightServer): price estimates, orders, their
// dispatch, payment, evaluation and complaints, and the driver app's steps.
package freight;

final class OrderApi {

    private OrderApi() {
    }

    static void register(FreightServer s) {
    }

    static String accept(FreightServer s, String orderNo) {
        throw new FreightServer.Refusal("订单不存在");
    }

    static String reachStart(FreightServer s, String orderNo) {
        throw new FreightServer.Refusal("订单不存在");
    }

    static String reachEnd(FreightServer s, String orderNo, int finalPrice) {
        throw new FreightServer.Refusal("订单不存在");
    }
}
