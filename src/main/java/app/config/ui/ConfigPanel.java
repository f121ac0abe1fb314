/*
 * Final JPanel subclass that declares no fields, constructors or methods.
 */
package app.config.ui;

import java.awt.Color;

import javax.swing.JPanel;

public final class ConfigPanel extends JPanel
{
    static
    {
        new Color(0xFF, 0xFF, 0xE1);
    }
}
