/*
 * Checks that parameter expressions show, lock and compute parameters, that the expression parser
 * evaluates its operators, and that DPT editors refuse values outside their type's range.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

import app.config.ui.ParameterComboBoxModel;
import com.jalrerio.knxview.config.model.params.ParameterSource;
import expr.EvalContext;
import expr.ExpressionParser;
import format.DptEditorFactory;
import knx.project.CommObject;
import knx.project.ConfigNode;
import knx.project.LinkSize;
import knx.project.Project;

/** The parameters of the model, their expressions and the DPT editors. */
class ParametersTest
{
	@Test
	void expressionsHideLockAndComputeParameters() throws Exception
	{
		MainController controller = UiFixture.newProject();
		ConfigNode email = UiFixture.section(controller, "sectionId.email");
		ParameterSource user = email.findParameter("smtpUsername");
		// The username stays hidden until smtpAuth is set.
		assertFalse(user.isShown());
		email.findParameter("smtpAuth").setValue(Boolean.TRUE);
		assertTrue(user.isShown());

		ConfigNode sceneObj = controller.getProjectModel().createSection(UiFixture.section(controller, "sectionId.scenes", "sectionId.sceneObjs"));
		// A scene object's value stays locked until the scenes section's editable flag is set.
		assertFalse(sceneObj.findParameter("value").isEditable());
		UiFixture.section(controller, "sectionId.scenes").findParameter("editable").setValue(Boolean.TRUE);
		assertTrue(sceneObj.findParameter("value").isEditable());

		ConfigNode comparator = controller.getProjectModel().createSection(UiFixture.section(controller, "sectionId.logic", "sectionId.comparators"));
		assertEquals("2", comparator.getProperty("numInputs"));
		// "1o1c" lowers numInputs from 2 to 1 and shows valueB.
		comparator.findParameter("objs").setValue("1o1c");
		assertEquals("1", comparator.getProperty("numInputs"));
		assertTrue(comparator.findParameter("valueB").isShown());

		// An object's size field computes the object's size.
		CommObject time = UiFixture.section(controller, "sectionId.general").getCommObject("general.obj.time");
		assertEquals(LinkSize.BYTE3, time.getProperty("size"));

		// View mode locks smtpHost, and edit mode unlocks it again.
		controller.getModes().setMode(Project.MODE_VIEW);
		assertFalse(email.findParameter("smtpHost").isEditable());
		controller.getModes().setMode(Project.MODE_EDIT);
		assertTrue(email.findParameter("smtpHost").isEditable());
	}

	@Test
	void parserRules()
	{
		// $name resolves through resolveValue, where a gives 3, b gives false and any other name
		// gives "text"; %name resolves through resolveScript, which returns the same string for
		// every name.
		EvalContext ctx = new EvalContext()
		{
			@Override
			public Object resolveVariable(String name)
			{
				return null;
			}

			@Override
			public Object resolveValue(String name)
			{
				return "a".equals(name) ? Integer.valueOf(3) : "b".equals(name) ? Boolean.FALSE : "text";
			}

			@Override
			public Object resolveScript(String name)
			{
				return "hc3";
			}
		};
		ExpressionParser parser = new ExpressionParser();
		// 3 ge 3 is true and !false is true, so the and gives TRUE.
		assertEquals(Boolean.TRUE, parser.parse("$a ge 3 and !$b").evaluate(ctx));
		assertEquals(Boolean.TRUE, parser.parse("$b or $a lt 4").evaluate(ctx));
		// The script value equals the right-hand side, so != gives FALSE.
		assertEquals(Boolean.FALSE, parser.parse("%platform != hc3").evaluate(ctx));
		// $c resolves to "text", so the condition holds and the first branch, yes, is the result.
		assertEquals("yes", parser.parse("$c == text ? yes : no").evaluate(ctx));
		assertEquals(Boolean.TRUE, parser.parse("!($a gt 5)").evaluate(ctx));
		// Blank input parses to null rather than to an expression, and an unclosed parenthesis
		// throws.
		assertEquals(null, parser.parse(" "));
		assertThrows(IllegalArgumentException.class, () -> parser.parse("($a ge 2"));
	}

	@Test
	void dptEditorsCheckTheirRange() throws Exception
	{
		DptEditorFactory editor = new DptEditorFactory(true, false);
		editor.setDataType("DPT5001");
		// 150% lies outside the 0 to 100 percent range of DPT 5.001, so commitEdit throws
		// ParseException.
		editor.setText("150%");
		assertThrows(ParseException.class, editor::commitEdit);
		editor.setText("50%");
		editor.commitEdit();
		assertEquals(50L, editor.getValue());
		editor.setDataType("DPT16");
		// The text has 15 characters, one more than the 14 that a DPT 16 string holds.
		editor.setText("fourteen chars+");
		assertThrows(ParseException.class, editor::commitEdit);
		// A time value gives way to a number type's editor, which starts from its default.
		editor.setDataType("DPT10");
		editor.setText("08:30:15");
		editor.commitEdit();
		// Switching to DPT9 drops the time value and starts from 0.0.
		editor.setDataType("DPT9");
		assertEquals(0.0, editor.getValue());

		// A nullable editor starts from its type's default, whichever constructor made it.
		assertEquals(0L, new DptEditorFactory(true).getValue());
		// A choice with no parameter attached takes a selection as an empty list.
		new ParameterComboBoxModel().setSelectedItem(null);
	}
}
