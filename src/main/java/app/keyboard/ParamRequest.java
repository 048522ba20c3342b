package app.keyboard;

/**
 * An input-manager parameter to set or read.
 */
public class ParamRequest extends TypedParam {

    public ParamRequest(int paramType) {
        super(paramType);
    }
}
