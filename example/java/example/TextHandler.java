package example;

import com.fenvovel.kernel.service.ServiceRequest;
import com.fenvovel.kernel.service.ServiceResponse;
import com.fenvovel.kernel.service.base.ServiceHandlerBase;

/**
 * The server side of the text service: item 1 turns the text to upper case, item 2 reverses it.
 */
public class TextHandler extends ServiceHandlerBase {

    public static final int UPPER = 1;

    public static final int REVERSE = 2;

    public ServiceResponse handleRequest(ServiceRequest request) {
        String text = ((TextRequest) request).getText();
        if (text == null) {
            throw new IllegalArgumentException("No text to work on");
        }
        String result = request.getServiceItemCode() == UPPER ? text.toUpperCase()
                : new StringBuilder(text).reverse().toString();
        return new TextResponse(request.getServiceCode(), request.getServiceItemCode(), result);
    }
}
