/*
 * Sends purchase data to the server. It handles credit purchases, completed store transactions,
 * purchase errors and consumed items, each sent with the user token as a query parameter. Only
 * purchaseWithCredits turns a missing or error response into an HttpException. The other calls
 * return whatever the client decodes. consumedItemAsync repeats consumedItem on a background
 * thread, and toPlanesTransaction copies a store Transaction into the server's PlanesTransaction
 * shape before it is sent.
 */
package com.ph.planes.extra.service;

import com.badlogic.gdx.pay.Transaction;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.CryDecry;
import com.ph.planes.extra.service.http.HttpClient;
import com.ph.planes.extra.service.http.HttpException;
import com.ph.planes.extra.service.http.HttpUtils;
import com.ph.planes.extra.service.http.annotation.Body;
import com.ph.planes.extra.service.http.annotation.PUT;
import com.ph.planes.extra.service.http.annotation.Path;
import com.ph.planes.extra.service.http.annotation.Query;
import com.ph.planes.model.http.pojo.purchase.CreditPurchaseRequest;
import com.ph.planes.model.http.pojo.purchase.PlanesTransaction;
import com.ph.planes.model.http.pojo.purchase.PurchaseResponse;

public class PurchaseService {

    private HttpClient httpClient;

    public PurchaseService(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @PUT("purchase/with-credits")
    public PurchaseResponse purchaseWithCredits(@Query("userToken") String userToken,
                                                @Body CreditPurchaseRequest request) throws HttpException {
        PurchaseResponse response = httpClient.put("/purchase/with-credits", request,
                HttpUtils.params("userToken", userToken),
                PurchaseResponse.class);
        // A null response becomes the localized ConnectionFailed message and an error response
        // becomes the server's message, so a caller that gets a return value knows it has no
        // error.
        if (response == null || response.hasError()) {
            throw new HttpException(response == null ? Klooni.language("ConnectionFailed") : response.getServerError().getMessage());
        }
        return response;
    }

    @PUT("purchase/complete")
    public PurchaseResponse sendPurchaseTransaction(@Query("userToken") String userToken,
                                                @Body Transaction transaction) throws HttpException {
        // Unlike purchaseWithCredits, the reply comes back unchecked, so callers must handle a
        // null or error response themselves.
        return httpClient.put("/purchase/complete", toPlanesTransaction(transaction),
                HttpUtils.params("userToken", userToken),
                PurchaseResponse.class);
    }

    @PUT("purchase/error")
    public String sendPurchaseError(@Query("userToken") String userToken,
                                    @Body String error)
            throws HttpException {
        return httpClient.put("/purchase/error",
                error,
                HttpUtils.params("userToken", userToken),
                String.class);
    }

    /**
     * Only itemId is in the path, while warType and battleId travel as query parameters next to
     * the token.
     */
    @PUT("purchase/consumed/{itemId}")
    public String consumedItem(@Query("userToken") String userToken,
                               @Path("itemId") long itemId,
                               String warType, long battleId)
            throws HttpException {
        String path = "/purchase/consumed/" + itemId;
        return httpClient.put(path, "xyz",
                HttpUtils.params("userToken", userToken, "warType", warType, "battleId", battleId),
                String.class);
    }

    /**
     * Runs on a new thread and makes up to five attempts with no delay between them. The first
     * success ends the loop. Each failure only prints its message, and after five failures the
     * thread ends without telling the caller.
     */
    public void consumedItemAsync(final String userToken,
                                  final long itemId,
                                  final String warType,
                                  final long battleId) {
        new Thread() {
            public void run() {
                for (int i = 0; i < 5; i++) {
                    try {
                        consumedItem(userToken, itemId, warType, battleId);
                        // Returning here stops further attempts once the server has accepted the
                        // call.
                        return;
                    } catch (HttpException e) {
                        System.out.println(e.getMessage());
                    }
                }
            }
        }.start();
    }

    /**
     * Copies each field one to one and also stores the CryDecry.enc form of the identifier and of
     * the order id next to the plain values.
     */
    public static PlanesTransaction toPlanesTransaction(Transaction transaction) {
        PlanesTransaction planesTransaction = new PlanesTransaction();
        planesTransaction.setIdentifier(transaction.getIdentifier());
        planesTransaction.setCryId(CryDecry.enc(transaction.getIdentifier()));
        planesTransaction.setOrderId(transaction.getOrderId());
        planesTransaction.setCryOrdId(CryDecry.enc(transaction.getOrderId()));
        planesTransaction.setPurchaseCost(transaction.getPurchaseCost());
        planesTransaction.setPurchaseCostCurrency(transaction.getPurchaseCostCurrency());
        planesTransaction.setPurchaseText(transaction.getPurchaseText());
        planesTransaction.setUserId(transaction.getUserId());
        planesTransaction.setStoreName(transaction.getStoreName());
        planesTransaction.setTransactionData(transaction.getTransactionData());
        planesTransaction.setTransactionDataSignature(transaction.getTransactionDataSignature());
        planesTransaction.setRequestId(transaction.getRequestId());
        planesTransaction.setReversalText(transaction.getReversalText());
        planesTransaction.setReversalTime(transaction.getReversalTime());
        return planesTransaction;
    }
}
