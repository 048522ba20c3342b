/*
 * Carries a glide gesture's x and y coordinate arrays with a suggestion-type option and a session
 * state. Values come from the four-argument constructor, from setRequestValues or from the single
 * setters. The arrays are stored by reference, so later changes the caller makes to them show
 * through.
 */
package app.keyboard;

public class GlideSuggestionRequest {

	public final static int KPT_GLIDE_SUGGS_CONFIG_FULLWORD = 0;
	public final static int KPT_GLIDE_SUGGS_CONFIG_COMPLETIONS = 1;
	public final static int KPT_GLIDE_SUGGS_CONFIG_STEMS = 2;

    public final static int KPT_GLIDE_SESSION_STATE_PAUSE = 0;
    public final static int KPT_GLIDE_SESSION_STATE_START = 1;
    public final static int KPT_GLIDE_SESSION_STATE_END = 2;
    public final static int KPT_GLIDE_SESSION_STATE_STARTANDEND = 3;

	/**
	 * Both arrays are null until set, and their lengths are never compared with each other.
	 */
	private float x_values[]=null;
    private float y_values[]=null;
    private  int suggTypeOptions = KPT_GLIDE_SUGGS_CONFIG_FULLWORD;
    /**
     * 0 equals KPT_GLIDE_SESSION_STATE_PAUSE, so a new request starts in that state.
     */
    private  int glideSessionState = 0;


    public GlideSuggestionRequest(){
     /*empty constructor*/
    }
    public GlideSuggestionRequest(final float x_vals[],final float y_vals[],int suggOptions, int sessionState){
      x_values =x_vals;
      y_values = y_vals;
      suggTypeOptions = suggOptions;
      glideSessionState = sessionState;
    }


    public void setXCoordinateValues(final float[] x_vals){
		x_values = x_vals;
	}
	
	public float[] getXCoordinateValues(){
		return x_values;
	}
	
	public void setYCoordinateValues(final float[] y_vals){
		y_values = y_vals;
	}
	
	public float[] getYCoordinateValues(){
		return y_values;
	}
	
	public int getSuggTypeOptions(){
		return suggTypeOptions;
	}
	
	public void setSuggTypeOptions(int options){
		suggTypeOptions = options;
	}
	
	public int getGlideSessionState(){
		return glideSessionState;
	}
	
	public void setGlideSessionState(int session){
		glideSessionState = session;
	}

    /**
     * Same effect as the four-argument constructor, so one instance can be refilled for each new
     * gesture.
     */
    public void setRequestValues(float x[], float y[], int suggOptions, int sessionState){
         x_values =x;
         y_values = y;
         suggTypeOptions = suggOptions;
         glideSessionState = sessionState;
    }

	
}
