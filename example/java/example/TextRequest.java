package example;

import com.fenvovel.kernel.service.base.ServiceRequestBase;

/**
 * A request of the text service: the text to work on.
 */
public class TextRequest extends ServiceRequestBase {

    private static final long serialVersionUID = 1L;

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
