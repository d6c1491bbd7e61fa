/*
 * Loads the novice guide from a bundled asset. loadDatas reads novice_guide.json as UTF-8 and
 * parses it with Gson into a list of guide items. Each item holds string fields and a list of
 * picture entries.
 */
package com.brinorix.petbit.user.bean;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.List;

public class NoviceGuide implements Serializable
{
    public List<GuideItem> items;

    public static NoviceGuide loadDatas(Context context)
    {
        NoviceGuide guide = null;
        try
        {
            InputStreamReader isr = new InputStreamReader(context.getAssets().open("novice_guide.json"), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line;
            // Lines are joined without separators. JSON whitespace does not matter, but a string
            // value split across lines would lose its line break.
            while ((line = br.readLine()) != null)
            {
                builder.append(line);
            }
            br.close();
            isr.close();

            Gson gson = new Gson();
            // Any failure, such as a missing asset or malformed JSON, is swallowed, so callers get
            // null and must check for it.
            guide = gson.fromJson(builder.toString(), NoviceGuide.class);
        }
        catch (Exception e)
        {
        }
        return guide;
    }

    public static class GuideItem implements Serializable
    {
        public String titleId;

        public String iconId;

        public List<ItemPic> pics;
    }

    public static class ItemPic implements Serializable
    {
        public String srcId;
        public String bgId;
    }
}
