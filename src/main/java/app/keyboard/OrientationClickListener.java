/*
 * On click, asks the dialog host to switch to the orientation named by the string "landscape".
 */
package app.keyboard;

import android.view.View;

final class OrientationClickListener implements View.OnClickListener
{
  final DialogHost host;

  OrientationClickListener(DialogHost host)
  {
    this.host = host;
  }

  @Override
  public void onClick(View view)
  {
    host.setOrientation("landscape");
  }
}
