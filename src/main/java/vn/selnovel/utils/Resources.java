/*
 * Turns Base64 image text built into the code into Android bitmaps on demand. Each getter decodes
 * its string once, keeps the Bitmap in a static field, and hands back that same object on later
 * calls.
 */
package vn.selnovel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public final class Resources
{
	/**
	 * Base64 text of the close-button image, read only by getCloseButton.
	 */
	private static final String ANTS_CLOSE_BUTTON = "iVBORw0KGgoAAAANSUhEUgAAADIAAAAyCAQAAAC0NkA6AAACnUlEQVR4AbXV30tUaRzH8c+Mu/hrdtXVZX8ow164iOjqrLt6s7uUWSgoStY/oNBFN0W33RSBF5VCV0F1V1FQQViSYBZ2kSBBP3TUbMkicGRCohzMQOTdhZHHhzPznGie9+d2hhdzDnxHWS+sUtWrV6c1roSSSmpSWa1CHTqpB1oTnqWUpSJqUZ/iwmcLykJR9WhYpF1CX9lvOqpJIVwhherTrBDukEOeX+AEadYdrQt3SLFOaEUId0iz7gvhEjmoNeESKdJZIVwilRoTbpEmzQm3yE4tCrdIu5aEW6RNSeEW+UcLwi0S1UvzC2FkWfiLkCI9FubKrEgJ4cDIt7pufr2Cc0xwnt/TAoUMMM5V/g6IHDYfwi/cZqNpqn2J7xhio3mqAiDb9UF4l8sONpuh1ucxDbPZGfItyK96JbYun1a8TVNvvKtbeLtIJCPyjd8hDPETE3iLE0Of9iODeEvQSCgj0in8F2PGYJrIQUS5gbc37La8+EimU9jALN6SDHDEoN8ZhB/SJzItxjOMDKITWZCoUiLz/sjApOhAVuSSsK+Oefx6yx5kRRr0XgRZO34dQwGQCyLYykhgtsp/AZC/9DooUs8qZuvsC4AcD0r8zCh+PafRgpRrOhhRyk3SFacuI9IbjCgxbpTZFLVpkVxdC0IUM8LWRhliGW9PqUmDxLRiJ34wiBV6CCF28b/BVPsi+21AiCIuG0SX5wrM4e0h5SaiiAZtSC7bjBvVZVyBWbz1k2cgVfaLlUeb95jTbfkjuELEQLqFbTlUEmejJfYin/3J1OdPtBp/WmH1iyD7lyckeeQ55uZqucsiL+gxX7y+1z0RbAXUUGD5xVWUIhNRVMvC6RJSi3CPHJB7RKecIwvSmHMkJY0oqYTDJTX5EXzyX7wehkzzAAAAAElFTkSuQmCC";
    private static final String ANTS_ICON = "iVBORw0KGgoAAAANSUhEUgAAACYAAAAmCAYAAACoPemuAAABd0lEQVR4Ae3SP0vDQBjH8avQwSJStYNSFEGdCnZxcnITQfAFOCg4KBQHF0E3wcFJBP+ASyedUqtNgpOLoFSkKoIUB6sEFBQtulQRpOfvphYhie0luVLu4PMMt9yX4yF2p1m5bYVFOISMAx6Bwn3Z3TGsQxQIw4aVAXgG6pEfmLULC4AB1GNFGLIKmwIqiGoVtiUw7MkqbFdg2IcMq5ewQm2GQa2Gfckdq78wqpN+GIcJZml/Lj2TXKGVGtuL0zblhj8MET5YgEy5nNaVv1IjtBrJ1AjtSZxyhw2zECfDmI2DSe6wZTfCztUoDSpZrrA1N8KYDuVShv0lw2SYDJNhhhZ+ERhmmIa9aS05gWE7pmFF3XeRVXsLAsI+IWIaxnzr/msW52HYO4wCsQgr/VxeC96xnXvQOl8r0Z04i+OR7X/YhBiEgNiH8WsCUg02Vl0Ma+QJm3cp6ggIT1gfpF0Im+YNYwYh5VDQCcSggT+sJARhDu3gB8LrF2nkk21xKUGfAAAAAElFTkSuQmCC";

    private static final String ANTS_ICON_GIFT = "iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAMAAABHPGVmAAAAMFBMVEX++Or70XD+8NL6xEv4qgD814T5sxb95rH5tyL5uzH5sA74rgb6wUD5uir////5th+IM5mKAAACnElEQVR42u2a246rMAxFc9lxHDsk//+3hwDTK4MU2k7PQ9ZDVdhVlmzAULUmTR8nmfoHmOnzjmlIhmRIhmRI3iYhIf60RGsi5c9KYE1xSfmTEs1lxgi9U0IPqyGWhsXDUTotYYIwC/R6oIlNaYSrpOUTQSufkbCodca44AXE1241otL2GbCNzrjocaoSklhWnFVsErvtEVpL5WDKisUZCUK5EPNaDH4kRLND1ZpywWu/pLX/hqDKqyRm1yRckWK5IaJfIqnc4RiLxAhsiVoJvpRXJSSu3GEy6rJ+e4EglHvCCUlb8AEP+FUSoPExneSEhNTdlLGdQblJwqxbHea2ED4hYaRLu6fJxrWW4nQW0LIVMvsfTQSdu+LhtzIIArVLT6KBGteOh8uA4HLhCJ+cXZvFVDATJje/tVYouFaGojLDbg7l0wMS2ay9UK4MDUtbNM0yD+JrrnN+WsJYux8FlVlgTbFQU+LUtgl5Ox+EXxn1rGtDnIcwV6SQAWtF24aGJdpGznlJZdqmRyBUroC3tkJbWdkt+wVvuDOywrfljAVRWI9BEqGwntwgfoOktsb42Fa8DAGH1LQhQfld93gmaA4xXmZiRHbRTtBX7/FMegtmWuNMKS4QFvQW4n4Jq2Sf7/EZSDlV6E4kyr0S1imWZyJDBPvRpNwpITJlD0N0EHVKYMs+FgdRrySUfQIOou5K+iX2W5Lvt0t92cfrQdQpqRrLHlGPok4JiwT3TBBipl8i4e6xQtiD+Cjqlihl/8A2oFhlJ6Izsyu58oxLyr9GY3aN2TUkQzIkQzIkQzIk33uQ+P4jEYkrezihg6hTwsq736OrMmvdjVj7n+pF0zMqfBT1SipXeabyQTR+nRuSIRmSIfk/JfUP+JO/w/0DCd8WdcvyIIgAAAAASUVORK5CYII=";

    /**
     * Caches that start as null and are filled on first use, one for each getter below.
     */
    private static Bitmap mIconGift = null;
    private static Bitmap mIconBitmap = null;
    private static Bitmap mCloseButtonBitmap = null;

    /**
     * Decodes the gift image on the first call and returns the cached bitmap after that.
     */
    public static Bitmap getIconGift() {
        if (mIconGift == null) {
            byte[] data = Base64.decode(ANTS_ICON_GIFT, Base64.DEFAULT);
            // BitmapFactory.decodeByteArray returns null when the bytes are not an image it can
            // read. In that case the cache stays null, so the next call decodes again.
            mIconGift = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        return mIconGift;
    }

    /**
     * Same lazy decode-and-cache pattern as getIconGift, applied to the logo text.
     */
    public static Bitmap getAntsLogo() {
		if (mIconBitmap == null) {

			byte[] data = Base64.decode(ANTS_ICON, Base64.DEFAULT);
			mIconBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}

		return mIconBitmap;
	}
	
	/**
     * Return an resource bitmap of Close button.
     */
    public static Bitmap getCloseButton() {
        // A null check guards the decode, so the Base64 and bitmap work runs only while nothing
        // has been cached yet.
        if (mCloseButtonBitmap == null) {
            byte[] data = Base64.decode(ANTS_CLOSE_BUTTON, Base64.DEFAULT);
            mCloseButtonBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        return mCloseButtonBitmap;
    }
}
