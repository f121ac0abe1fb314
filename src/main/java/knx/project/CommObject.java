package knx.project;

import java.util.ArrayList;
import java.util.List;

import app.config.model.ObjectSpec;
import localization.Translations;

/**
 * Communication object of a section. Its flags and linked addresses are values of the node, edited
 * by the parameters every object gets from the model.
 */
public final class CommObject extends ConfigNode {
    private static final String FLAGS = "scrwtu";
    private final ObjectSpec spec;

    public CommObject(ObjectSpec spec) {
        super(spec);
        this.spec = spec;
        setFlags(spec.getDefaultFlags());
        resetAddresses();
    }

    public final ObjectSpec getSpec() {
        return spec;
    }

    public final String getId() {
        return spec.getId();
    }

    public final LinkSize getSize() {
        return spec.getSize();
    }

    /**
     * Sets the six flags from their letters, such as "crt"; a null string clears them all.
     */
    public final void setFlags(String flags) {
        for (char flag : FLAGS.toCharArray())
            getValues().put("commObj.flag." + flag, flags != null && flags.indexOf(flag) >= 0);
        update();
    }

    public final String getFlags() {
        StringBuilder sb = new StringBuilder();
        for (char flag : FLAGS.toCharArray()) {
            if (Boolean.TRUE.equals(getProperty("commObj.flag." + flag)))
                sb.append(flag);
        }
        return sb.toString();
    }

    public final List<Address> getAddresses() {
        return (List<Address>) getProperty("addresses");
    }

    public final void resetAddresses() {
        put("addresses", new ArrayList<Address>());
    }

    public final boolean isLinked(Address address) {
        return getAddresses().contains(address);
    }

    public final void link(Address address) {
        if (!isLinked(address))
            getAddresses().add(address);
    }

    /**
     * Shows the links again in the form and the tree.
     */
    public final void refresh() {
        update();
        fireRebuild();
        setText(getText());
    }

    @Override
    protected final void copyValuesFrom(ConfigNode other) {
        super.copyValuesFrom(other);
        resetAddresses();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(Translations.translate(getId()));
        for (Address address : getAddresses())
            sb.append(sb.indexOf("[") < 0 ? " [" : ", ").append(address.getAddressText());
        return getAddresses().isEmpty() ? sb.toString() : sb.append(']').toString();
    }
}
