package example;

import com.fenvovel.kernel.service.ServiceManager;

/**
 * Sends two requests of the text service and one for an item the server does not offer, and
 * prints the responses.
 */
public class TextClient {

    public static final int TEXT_SERVICE = 100;

    public static void main(String[] args) throws Exception {
        ServiceManager manager = ServiceManager.getManager();
        int[] items = {TextHandler.UPPER, TextHandler.REVERSE, 3};
        for (int item : items) {
            TextRequest request = (TextRequest) manager.createServiceRequest(TEXT_SERVICE, item);
            request.setText(args.length > 0 ? args[0] : "hello");
            System.out.println("Response:" + request.send());
        }
    }
}
