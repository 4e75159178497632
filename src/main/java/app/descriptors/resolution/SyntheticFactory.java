package app.descriptors.resolution;

import ad.j0_2;
import ad.o0_2;

import he.x0_2;

import java.util.Collections;

import app.descriptors.resolution.f_2;

import xc.c0_2;
import xc.h0_2;
import xc.r0_2;
import xc.s0_2;
import xc.s_2;

/**
 * 합성 디스크립터를 만드는 팩토리
 */

public final class SyntheticFactory {
    /**
     * valueOf 메서드를 만듭니다
     *
     * @param classDescriptor 클래스 디스크립터
     * @return 생성된 메서드 디스크립터
     */
    public static j0_2 createValueOfMethod(xc.e_2 classDescriptor) {
        // The same annotations value is shared by the method and its parameter.
        yc.h_2 annotations = yc.h_2.a_2.a;
        // Marked SYNTHESIZED and tied to the class's own source element.
        j0_2 valueOfMethod = new j0_2(
                classDescriptor,
                null,
                annotations,
                f_2.b,
                xc.b_2.a_2.SYNTHESIZED,
                classDescriptor.getSource());

        // The single parameter is named "value" at index 0, and its type comes from
        // zd.b_2.e(classDescriptor).r().
        o0_2 valueParameter = new o0_2(
                valueOfMethod,
                null,
                0,
                annotations,
                sd.d_2.c("value"),
                zd.b_2.e(classDescriptor).r(),
                false,
                false,
                false,
                null,
                classDescriptor.getSource());

        // No type parameters and one value parameter; the return type is classDescriptor.n(), with
        // FINAL modality and visibility r0_2.e.
        return valueOfMethod.C0(
                null,
                null,
                Collections.emptyList(),
                Collections.singletonList(valueParameter),
                classDescriptor.n(),
                s_2.FINAL,
                r0_2.e);
    }

    /**
     * 创建 values 方法
     *
     * @param classDescriptor 类描述符
     * @return 创建的方法描述符
     */
    public static j0_2 createValuesMethod(xc.e_2 classDescriptor) {
        yc.h_2 annotations = yc.h_2.a_2.a;
        j0_2 valuesMethod = new j0_2(
                classDescriptor,
                null,
                annotations,
                f_2.a,
                xc.b_2.a_2.SYNTHESIZED,
                classDescriptor.getSource());

        // No parameters; the return type wraps classDescriptor.n() with INVARIANT variance, with
        // FINAL modality and visibility r0_2.e.
        return valuesMethod.C0(
                null,
                null,
                Collections.emptyList(),
                Collections.emptyList(),
                zd.b_2.e(classDescriptor).g(
                        classDescriptor.n(),
                        x0_2.INVARIANT),
                s_2.FINAL,
                r0_2.e);
    }

    /**
     * 기본 getter 를 만듭니다
     */
    public static ad.h0_2 createDefaultGetter(c0_2 correspondingProperty, yc.h_2 annotations, boolean isDefault, s0_2 visibility, h0_2 sourceElement) {
        // Unlike the methods above, the getter uses kind DECLARATION and takes annotations,
        // visibility and source from the caller.
        ad.h0_2 getter = new ad.h0_2(correspondingProperty, annotations, correspondingProperty.h(),
                visibility, isDefault, false, false, xc.b_2.a_2.DECLARATION, null, sourceElement);

        // getter.m is set after construction because it is derived from the return type of
        // getter.h.
        getter.m = ad.h0_2.i0(getter, getter.h.getReturnType());
        return getter;
    }

    public static final class SyntheticConstructor extends ad.j_2 {

        public SyntheticConstructor(xc.e_2 classDescriptor, h0_2 source) {
            super(classDescriptor, null, yc.h_2.a_2.a, true, xc.b_2.a_2.DECLARATION, source);

            sd.d_2 valuesName = f_2.a;
            int kind = classDescriptor.r();

            // 클래스 종류와 모달리티에 따라 생성자의 가시성을 정한다
            s0_2 visibility;
            // The first matching branch wins, so a sealed class that also matches the name test
            // below still gets r0_2.a.
            if (kind == 3 || com.fasterxml.jackson.core.d_2.b(kind) || (f_2.i(classDescriptor, 1) && classDescriptor.h() == s_2.SEALED)) {
                visibility = r0_2.a;
            } else if (f_2.i(classDescriptor, 1) && classDescriptor.getName().equals(sd.f_2.a)) {
                visibility = r0_2.k;
            } else {
                visibility = r0_2.e;
            }

            B0(Collections.emptyList(), visibility, classDescriptor.p());
        }
    }


}
