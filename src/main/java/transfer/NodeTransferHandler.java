package transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drags the node its subclass selects, within this program, under one data flavor.
 */
public abstract class NodeTransferHandler extends TransferHandler
{
	private final DataFlavor flavor;

	protected NodeTransferHandler(DataFlavor flavor)
	{
		this.flavor = flavor;
	}

	/** The node to drag, or null when the selection can't be dragged. */
	protected abstract Object getSelectedNode();

	@Override
	public int getSourceActions(JComponent c)
	{
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c)
	{
		final Object node = getSelectedNode();
		if (node == null)
			return null;
		return new Transferable()
		{
			@Override
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[] { flavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor f)
			{
				return flavor.equals(f);
			}

			@Override
			public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException
			{
				if (!flavor.equals(f))
					throw new UnsupportedFlavorException(f);
				return node;
			}
		};
	}
}
