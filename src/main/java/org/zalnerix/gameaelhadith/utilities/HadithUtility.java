/*
 * Maps a narrator grade text to a display color and to a progress score from 10 to 100. Both
 * methods test the same grade words in the same order, so a text's color and score always come
 * from the same grade.
 */
package org.zalnerix.gameaelhadith.utilities;

import android.graphics.Color;

public class HadithUtility {

    /**
     * Each check is a substring test made in a fixed order, and the first match wins, so a text
     * containing two grade words takes the earlier one. Text with none gets #3A8789, and a null
     * text throws.
     */
    public static int getColor(String hadithGrade) {
        if (hadithGrade.contains("ثقة"))
            return Color.parseColor("#004f00");
        else if (hadithGrade.contains("صدوق"))
            return Color.parseColor("#009F00");
        else if (hadithGrade.contains("مقبول"))
            return Color.parseColor("#00d122");
        else if (hadithGrade.contains("ضعيف"))
            return Color.parseColor("#002BBE");
        else if (hadithGrade.contains("متهم") || hadithGrade.contains("بالكذب") ||
                hadithGrade.contains("بالوضع") || hadithGrade.contains("كذاب"))
            return Color.parseColor("#BE000E");
        else if (hadithGrade.contains("متروك") || hadithGrade.contains("منكر"))
            return Color.parseColor("#BEB900");
        else if (hadithGrade.contains("صحابي"))
            return Color.parseColor("#000000");
        else if (hadithGrade.contains("مجهول"))
            return Color.parseColor("#BEBDBD");
        else
            return Color.parseColor("#3A8789");
    }

    /**
     * Scores range from 100 for the fifth-last word group down to 10; two groups and unmatched
     * text all score 10.
     */
    public static int getProgress(String gradeText) {
        if (gradeText.contains("ثقة")) return 90;
        else if (gradeText.contains("صدوق")) return 80;
        else if (gradeText.contains("مقبول")) return 50;
        else if (gradeText.contains("ضعيف")) return 30;
        else if (gradeText.contains("متهم") || gradeText.contains("بالكذب") ||
                gradeText.contains("بالوضع") || gradeText.contains("كذاب")) return 20;
        else if (gradeText.contains("متروك") || gradeText.contains("منكر")) return 10;
        else if (gradeText.contains("صحابي")) return 100;
        else if (gradeText.contains("مجهول")) return 10;
        else return 10;
    }
}
