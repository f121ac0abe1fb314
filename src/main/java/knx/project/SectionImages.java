package knx.project;

import java.awt.Image;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * The image shown for each section, such as the picture of a map.
 */
public final class SectionImages {
    private final Map images = new IdentityHashMap();

    /**
     * Creates an empty icon on first use, so its image can be set before one is chosen.
     */
    public final ImageIcon imageFor(ConfigNode section) {
        ImageIcon icon = (ImageIcon) images.get(section);
        if (icon == null) {
            // A cleared image is kept as none, which a plain ImageIcon refuses.
            icon = new ImageIcon() {
                private Image current;

                @Override
                public void setImage(Image image) {
                    current = image;
                    if (image != null)
                        super.setImage(image);
                }

                @Override
                public Image getImage() {
                    return current;
                }
            };
            images.put(section, icon);
        }
        return icon;
    }

    /**
     * Drops the icons of sections that were replaced, such as those of a closed project.
     */
    public final void refresh() {
        images.clear();
    }
}
