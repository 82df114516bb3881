/*
 * Screen where the user picks a relationship for one phone contact and then sends an invite tied
 * to the current child. The contact arrives as a serialized extra and sets the left text. Taps on
 * the relationship text go to OpenRelationshipListListener, whose result comes back under
 * REQUEST_CODE_RELATIONSHIP and enables or disables the send button. Sending reads the stored user
 * and the current child, maps the chosen name to a code and calls regRelationByAgent with the
 * contact's mobile number.
 */
package cc.xwg.show.ui.friend;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.ContactInfo;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.StringUtils;

import org.litepal.crud.DataSupport;

public class ChooseRelationship
        extends BaseActivity
{
    /**
     * Extra key callers use to pass the ContactInfo; initOther reads the same literal string.
     */
    public static final String KEY_LOCAL_ADDRESS_BEAN = "key_localaddressbean";

    /**
     * Extra key carrying the chosen relationship name in the result Intent; onActivityResult reads
     * the same literal string.
     */
    public static final String KEY_RELATIONSHIP = "key_relationship";
    /**
     * Request code matched in onActivityResult; results with any other code are ignored.
     */
    public static final int REQUEST_CODE_RELATIONSHIP = 9999;
    ContactInfo contact;
    /**
     * Stays empty until a relationship is chosen, and relationshipToCode maps empty to
     * RELATIONSHIP_TYPE_OTHER.
     */
    String relationship = "";
    private TextView relationshipText;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_choose_relationship;
    }

    @Override
    protected void initData()
    {
        this.relationshipText = ((TextView)findViewById(R.id.tv_choose_relationship));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result leaves the previous choice, the button state and the
        // text untouched.
        if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_RELATIONSHIP))
        {
            this.relationship = data.getStringExtra("key_relationship");
            if (TextUtils.isEmpty(this.relationship))
            {
                // An empty returned name disables the grey send button again and restores the
                // placeholder, so the button can't send without a chosen relationship.
                this.rightMarkButton.setEnabled(false);
                this.rightMarkButton.setTextColor(Color.parseColor("#989898"));
                this.relationshipText.setText(getResources().getString(R.string.str_choose_relationship));
            }
            else
            {
                // A non-empty name enables the button, turns its text white and shows the chosen
                // name in place of the placeholder.
                this.rightMarkButton.setEnabled(true);
                this.rightMarkButton.setTextColor(Color.parseColor("#ffffff"));
                this.relationshipText.setText(this.relationship);
            }
        }
    }

    @Override
    protected void bindData()
    {
        this.rightMarkButton.setOnClickListener(new cc.xwg.show.ui.friend.SendInviteClickListener(this));
        this.relationshipText.setOnClickListener(new cc.xwg.show.ui.friend.OpenRelationshipListListener(this));
    }

    protected void sendInvite()
    {
        // Nothing is sent when there is no stored user, its uuid is blank or there is no current
        // child, and no message is shown in those cases.
        UserInfo userInfo = DataSupport.findFirst(UserInfo.class);
        Child child = ChildRepository.findCurrentChild();
        if ((userInfo != null) && (!StringUtils.isBlank(userInfo.getUuid())) && (child != null))
            KidsApi.getInstance().regRelationByAgent(this, userInfo.getUuid(), child.getKtid(), this.contact.getMobile(), relationshipToCode(this.relationship), new InviteResultHandler(this, this, true));
    }

    /**
     * Compares the name with six fixed relationship names and returns the matching
     * RELATIONSHIP_TYPE constant. Anything else returns RELATIONSHIP_TYPE_OTHER, including null,
     * an empty string and any custom text. The comparison is exact, so a name with extra spaces
     * also falls to OTHER.
     */
    public int relationshipToCode(String relationship)
    {
        int code = RelationshipList.RELATIONSHIP_TYPE_OTHER;
        if (!TextUtils.isEmpty(relationship))
        {
            if (relationship.equals("爸爸"))
                code = RelationshipList.RELATIONSHIP_TYPE_1;
            else if (relationship.equals("妈妈"))
                code = RelationshipList.RELATIONSHIP_TYPE_2;
            else if (relationship.equals("爷爷"))
                code = RelationshipList.RELATIONSHIP_TYPE_3;
            else if (relationship.equals("奶奶"))
                code = RelationshipList.RELATIONSHIP_TYPE_4;
            else if (relationship.equals("外公"))
                code = RelationshipList.RELATIONSHIP_TYPE_5;
            else if (relationship.equals("外婆"))
                code = RelationshipList.RELATIONSHIP_TYPE_6;
        }
        return code;
    }

    @Override
    protected void initOther()
    {
        this.rightMarkButton.setVisibility(View.VISIBLE);
        // The button starts disabled and grey, and only a non-empty result in onActivityResult
        // enables it.
        this.rightMarkButton.setEnabled(false);
        this.rightMarkButton.setText(getResources().getString(R.string.str_send_invite));
        this.rightMarkButton.setTextColor(Color.parseColor("#989898"));
        this.rightMarkButton.setBackgroundResource(R.drawable.shape_send_invite_selector);
        // Read with the literal key string; a missing extra leaves contact null and keeps the
        // default left text.
        this.contact = ((ContactInfo)getIntent().getSerializableExtra("key_localaddressbean"));
        if (this.contact != null)
        {
            String name = this.contact.getName();
            // The contact's name replaces the left text only when it is non-empty.
            if (!TextUtils.isEmpty(name))
                setLeftText(name);
        }
    }
}
