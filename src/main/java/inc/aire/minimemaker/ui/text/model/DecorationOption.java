/*
 * Option item that holds a text decoration. Each decoration type carries the Paint flag that draws
 * it when that flag is OR'd into a TextView's paint flags.
 */
package inc.aire.minimemaker.ui.text.model;

import android.graphics.Paint;

public class DecorationOption extends OptionItem<DecorationOption.DecorationType> {


    public enum DecorationType {
        STRIKE_THROUGH(Paint.STRIKE_THRU_TEXT_FLAG),
        UNDERLINE(Paint.UNDERLINE_TEXT_FLAG);

        private int paintFlag;

        DecorationType(int flag) {
            paintFlag = flag;
        }

        public int getPaintFlag() {
            return paintFlag;
        }
    }
}
