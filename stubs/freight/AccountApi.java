// Part of the freight server replacement (see FreightServer): profile, wallet, coupons, routes,
// messages, notices, referral, invitation and feedback.
package freight;

final class AccountApi {

    private AccountApi() {
    }

    static void register(FreightServer s) {
    }
}
