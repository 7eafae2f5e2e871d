/*
 * Holds one break event raised during script execution: its code, text, comment and the list of
 * responses it accepts, plus the chosen response and whether and how it was answered. The XML
 * constructor fills these from the root element's code and text attributes, a comment child, and
 * expectedResponse entries under expectedResponses. setResponse drives the answered flag and
 * resets the origin. getSelectedResponse maps the chosen string back to a listed response, and
 * hasBeenAlreadyResponded is true only for a message answered with a callback origin.
 */
package com.valmera.arx.common.ant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Breaking script execution data object.</br>
 * This contain information about the event that break the current script
 * execution.
 */
public class BreakMessage {

    /**
     * Skip the next break event.
     */
    public static final String RESPONSE_SKIP = "_skipp";

    /**
     * Message not anwsered.
     */
    public static final String RESPONSE_NA = "_na";

    /**
     * Default response ID for processed messages.
     */
    public static final String RESPONSE_PROCESSED = "processed";

    /**
     * Specify the normal respond origin, with for example a button click on the client side.
     */
    public static final int RESPONSE_ORIGIN_NORMAL = 0;

    /**
     * Specify that the response must be notify to the user, but is already planned to be responded by a callback.
     */
    public static final int RESPONSE_ORIGIN_CALLBACK = 1;

    /**
     * Names read by the XML constructor; ATTR_COMMENT is looked up as a child element, not as an
     * attribute.
     */
    private static final String ATTR_CODE = "code";
    private static final String ATTR_TEXT = "text";
    private static final String ATTR_COMMENT = "comment";

    private static final String NODE_EXPECTED_RESPONSES = "expectedResponses";
    private static final String NODE_EXPECTED_RESPONSE = "expectedResponse";
    private static final String ATTR_RESPONSE = "response";
    private static final String ATTR_HELP = "help";
    private static final String ATTR_DFT = "defaultresponse";
    private static final String ATTR_TARGET = "target";

    private String code;
    private String text;
    private String comment;
    /**
     * Created empty by the no-argument constructor, which the other constructors call first, so it
     * is non-null unless setResponses passes null.
     */
    private List<BreakMessageResponse> responses;

    private String response;
    /**
     * Becomes true once any response other than RESPONSE_NA is set, or when the XML definition
     * fails to parse.
     */
    private boolean anwsered = false;

    private int responseOrigin = RESPONSE_ORIGIN_NORMAL;

    public BreakMessage(String xmlDefinition) {
        // this() must run first so parsed responses have a list to go into.
        this();
        try {
            Document d = DocumentHelper.parseText(xmlDefinition);
            Element root = d.getRootElement();
            // Récupération des attributs message.
            Attribute atCode = root.attribute(ATTR_CODE);
            // Once parsing succeeds, a missing attribute leaves an empty string rather than null.
            code = "";
            if (atCode != null)
                code = atCode.getStringValue();
            Attribute atText = root.attribute(ATTR_TEXT);
            text = "";
            if (atText != null)
                text = atText.getStringValue();

            Element commentNode = root.element(ATTR_COMMENT);
            comment = "";
            if (commentNode != null) {
                comment = commentNode.getTextTrim();
            }
            // Chargement des réponses
            Element responseListNode = root.element(NODE_EXPECTED_RESPONSES);
            // Without an expectedResponses element the message keeps an empty response list.
            if (responseListNode == null) {
                return;
            }
            Iterator i = responseListNode.elementIterator(NODE_EXPECTED_RESPONSE);
            while (i.hasNext()) {
                Element rsNode = (Element) i.next();
                Attribute atResponse = rsNode.attribute(ATTR_RESPONSE);
                if (atResponse == null) {
                    // Une réponse est nécessaire
                    continue;
                }
                // Récupération de l'aide.
                Attribute atHelp = rsNode.attribute(ATTR_HELP);
                String help = "";
                if (atHelp != null)
                    help = atHelp.getStringValue();
                // Création de la réponse.
                BreakMessageResponse rmr = new BreakMessageResponse(atResponse.getStringValue(), help);
                // Est-ce la réponse par défaut ?
                boolean defaultResponse = false;
                // Boolean.valueOf gives true only for "true" in any letter case; values such as
                // "yes" or "1" give false.
                Attribute atdefault = rsNode.attribute(ATTR_DFT);
                if (atdefault != null)
                    defaultResponse = Boolean.valueOf(atdefault.getStringValue());
                rmr.setDefaultResponse(defaultResponse);
                // A quelle message enfant fait référence cette réponse
                Attribute atTarget = rsNode.attribute(ATTR_TARGET);
                String target = "";
                if (atTarget != null)
                    target = atTarget.getStringValue();
                rmr.setTarget(target);
                responses.add(rmr);
            }
        } catch (DocumentException e) {
            // A malformed definition yields a message already marked answered, with code, text and
            // comment still null and no responses.
            anwsered = true;
            e.printStackTrace();
        }
    }

    public BreakMessage() {
        responses = new ArrayList<BreakMessageResponse>();
    }
    public BreakMessage(String code, String text, String comment) {
        this();
        this.code = code;
        this.text = text;
        this.comment = comment;
    }

    public List<BreakMessageResponse> getResponses() {
        return responses;
    }

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getResponse() {
        return response;
    }
    public void setResponse(String response) {
        this.response = response;
        // response must not be null, since equalsIgnoreCase is called on it. Any value except
        // RESPONSE_NA, compared ignoring case, marks the message answered and resets the origin to
        // normal, so a callback origin must be set after this call to survive; "_NA" clears the
        // flag.
        if (!response.equalsIgnoreCase(RESPONSE_NA)) {
            anwsered = true;
            // When anwsered normally, the default origin of the message is
            // conrifmed to normal. (a callback response can comme later).
            setResponseOrigin(RESPONSE_ORIGIN_NORMAL);
        }
        else
            anwsered = false;
    }

    public boolean isAnwsered() {
        return anwsered;
    }

    /**
     * Can break the question/answer loop.
     * @param anwsered
     */
    public void setAnwsered(boolean anwsered) {
        // Changes only the flag, leaving the stored response and origin as they are.
        this.anwsered = anwsered;
    }
    public void setResponses(List<BreakMessageResponse> responses) {
        this.responses = responses;
    }

    public String getDefaultResponse() {
        // The first entry flagged as default wins; null when none is flagged or the list is empty.
        for (BreakMessageResponse r : responses) {
            if (r.isDefaultResponse()) {
                return r.getResponse();
            }
        }
        return null;
    }

    public BreakMessageResponse getSelectedResponse() {
        // Null until a response is stored and the message is marked answered. The match below
        // ignores letter case and returns the first listed entry, so "OK" selects an entry "ok",
        // and a response not in the list gives null.
        if (!isAnwsered() || (response == null)) {
            return null;
        }

        for (BreakMessageResponse r : responses) {
            if (r.getResponse().equalsIgnoreCase(response)) {
                return r;
            }
        }
        return null;
    }

    public void setResponseOrigin(int responseOrigin) {
        this.responseOrigin = responseOrigin;
    }

    public int getResponseOrigin() {
        return responseOrigin;
    }

    public boolean hasBeenAlreadyResponded() {
        // Example: setResponse("retry") followed by setResponseOrigin(RESPONSE_ORIGIN_CALLBACK)
        // gives true; the reverse order gives false, because setResponse resets the origin.
        if ((anwsered) && (responseOrigin == RESPONSE_ORIGIN_CALLBACK)) {
            return true;
        }

        return false;
    }
}
