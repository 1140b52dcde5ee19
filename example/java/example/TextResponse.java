package example;

import com.fenvovel.kernel.service.base.ServiceResponseBase;

/**
 * A response of the text service: the status and the resulting text.
 */
public class TextResponse extends ServiceResponseBase {

    private static final long serialVersionUID = 1L;

    private final String text;

    public TextResponse(int serviceCode, int serviceItemCode, String text) {
        super(serviceCode, serviceItemCode, 10000);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String toString() {
        return super.toString() + " text = " + text;
    }
}
